/*
 * Callback contract for detail data: one signal that loading is done, and three onDetailUpdated
 * overloads told apart by their arguments, which are a Channel with a Series, a Goods with a type
 * string, or a single Book2.
 */
package com.bravano.vvportal.imageload;

import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.Channel;
import com.bravano.vvportal.model.Goods;
import com.bravano.vvportal.model.Series;

public interface DetailListener {

    void onDetailLoaded();

    void onDetailUpdated(Channel channel, Series item, boolean replaced, int countDif);

    void onDetailUpdated(Goods goods, String type);

    void onDetailUpdated(Book2 oldItem);
}

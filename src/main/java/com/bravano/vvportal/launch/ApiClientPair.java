/*
 * Carries a BookAttributes value and a MediaTaskConfig together; both references are final and are
 * set only by the constructor.
 */
package com.bravano.vvportal.launch;

import com.bravano.vvportal.data.event.MediaTaskConfig;
import com.bravano.vvportal.model.BookAttributes;

public class ApiClientPair {

    public final BookAttributes api;
    public final MediaTaskConfig dataSource;


    public ApiClientPair(BookAttributes api, MediaTaskConfig dataSource) {
        this.api = api;
        this.dataSource = dataSource;
    }

}

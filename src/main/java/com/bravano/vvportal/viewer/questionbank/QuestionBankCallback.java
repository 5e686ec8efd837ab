/*
 * Narrows ResultCallback to an Object result and adds no methods of its own.
 */
package com.bravano.vvportal.viewer.questionbank;

import com.bravano.vvportal.ResultCallback;

public interface QuestionBankCallback extends ResultCallback<Object> {
}

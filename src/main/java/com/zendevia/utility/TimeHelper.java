/*
 * Declares two getters that return the current time as ISO strings.
 */
package com.zendevia.utility;

public interface TimeHelper {

    String getNowTimeISO();

    String getNowTimeISOLocal();
}

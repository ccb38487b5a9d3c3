/*
 * An interface with no members, so implementing it adds no methods or behaviour.
 */
package com.galnenia.izanagiOfficial;

public interface Marker {
}

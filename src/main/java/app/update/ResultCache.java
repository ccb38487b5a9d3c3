/*
 * Holds a single HashMap, created empty by the constructor.
 */
package app.update;

import java.util.HashMap;

public final class ResultCache {
    public HashMap map = null;

    public ResultCache() {
        this.map = new HashMap();
    }
}

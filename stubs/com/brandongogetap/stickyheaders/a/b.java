// Stand-in for stickyheaders' obfuscated header handler a.b (not served by any registry): gives the layout manager the adapter's items.
package com.brandongogetap.stickyheaders.a;

import java.util.List;

public interface b {
    /** The adapter's items in order; those that are StickyHeaders stick to the top. */
    List<?> a();
}

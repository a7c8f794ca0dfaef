// Stand-in for stickyheaders' StickyHeader (not served by any registry): marks the adapter items that stick to the top.
package com.brandongogetap.stickyheaders.exposed;

public interface StickyHeader {
}

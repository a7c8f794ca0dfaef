// Stand-in for the location SDK's LocationOwner (not served by any registry): the source a LocationInfo belongs to.
package com.ixtaza.android.core;

public interface LocationOwner {
}

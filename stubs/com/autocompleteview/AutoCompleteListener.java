// Stand-in for the autocompleteview library's AutoCompleteListener (not served by any registry): hears items added to or removed from the field.
package com.autocompleteview;

public interface AutoCompleteListener {
    void onItemAdded(Object item);

    void onItemRemoved(Object item);
}

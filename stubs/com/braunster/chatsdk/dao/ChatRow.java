// Stand-in for the chat SDK (not served by any registry): what a ChatDao needs of the entities it stores.
package com.braunster.chatsdk.dao;

/** A stored entity: its "_id" key and its columns as one row of values, in the order of its DAO's Properties. */
interface ChatRow {

    Long getId();

    void setId(Long id);

    Object[] row();

    void fill(Object[] row);
}

/*
 * Builds raw SQL conditions for a text column, adding a NOT LIKE match to the ordinary greenDAO
 * property.
 */
package com.syledor.tapatalkpro.cache;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.WhereCondition;

/**
 * A text column property that can also be matched with NOT LIKE, which greenDAO's Property lacks.
 * The inbox queries use it to tell forum group chats ("forum-group-chat-%") from other rooms.
 */
public class NotLikeProperty extends Property {

    public NotLikeProperty(int ordinal, Class<?> type, String name, boolean primaryKey, String columnName) {
        super(ordinal, type, name, primaryKey, columnName);
    }

    /** Matches rows whose column value does not match the LIKE pattern. */
    public WhereCondition notLike(String pattern) {
        // The pattern is bound as a parameter, so % and _ in it still act as LIKE wildcards; the
        // column name is quoted the same way the CREATE TABLE statements quote it.
        return new WhereCondition.StringCondition("\"" + columnName + "\" NOT LIKE ?", pattern);
    }
}

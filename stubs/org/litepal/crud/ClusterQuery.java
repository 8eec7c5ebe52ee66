/*
 * Stand-in for LitePal (org.litepal), which no registry here serves: the result of
 * DataSupport.where(conditions), read from the host's SQLite by find.
 */
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, DataSupport.clause(conditions), DataSupport.args(conditions));
    }
}

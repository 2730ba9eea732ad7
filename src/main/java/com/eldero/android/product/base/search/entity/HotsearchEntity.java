package com.eldero.android.product.base.search.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A search keyword: a hot word from the server, or a row of the local search history (the newest
 * row has the largest id).
 */
@Table(name = "search_history")
public class HotsearchEntity {
    /**
     * Assigned by the database on save. SearchHistoryBlf sorts on it in descending order, so the
     * newest word comes first.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "name")
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

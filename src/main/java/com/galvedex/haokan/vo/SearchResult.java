/*
 * Groups the channels and news that match a search. It reuses SubItem and Article, so channel
 * results carry the same status field as the subscription screen.
 */
package com.galvedex.haokan.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Search payload: matching channels and matching news.
 */
public class SearchResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<SubItem> columns;
    private List<Article> news;

    public List<SubItem> getColumns() {
        return columns;
    }

    public List<Article> getNews() {
        return news;
    }
}

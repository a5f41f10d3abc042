/*
 * Wraps the text of one search in a bean; the constructor is the only way to create one.
 */
package com.caltevan.cbn.models;

public class SearchModel {
    private String searched_item ;

    public  SearchModel(String name) {
        searched_item = name ;
    }

    public String getSearched_item() {
        return searched_item;
    }

    public void setSearched_item(String searched_item) {
        this.searched_item = searched_item;
    }
}

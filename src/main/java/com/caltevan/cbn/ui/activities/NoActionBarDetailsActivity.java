/*
 * Reuses DetailsActivity unchanged under its own name, and MainActivity opens it for search.
 */
package com.caltevan.cbn.ui.activities;

public class NoActionBarDetailsActivity extends DetailsActivity {

}

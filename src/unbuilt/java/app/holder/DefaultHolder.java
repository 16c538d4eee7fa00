/*
 * A BaseHolder built over a DataSource that adds only a DEFAULT_INDEX constant of 0.
 */
package app.holder;

import data.DataSource;

import base.BaseHolder;

public final class DefaultHolder
extends BaseHolder {
    public static final int DEFAULT_INDEX = 0;

    public DefaultHolder(DataSource source) {
        super(source);
    }
}

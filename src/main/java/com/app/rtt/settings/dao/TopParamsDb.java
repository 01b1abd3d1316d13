/*
 * An abstract RoomDatabase whose only member returns the top-parameters DAO.
 */
package com.app.rtt.settings.dao;

import androidx.room.RoomDatabase;

public abstract class TopParamsDb extends RoomDatabase {
    public abstract TopParamsDao topParamsDao();
}

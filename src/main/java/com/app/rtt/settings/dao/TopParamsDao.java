package com.app.rtt.settings.dao;

import java.util.List;

/**
 * Data access for the rows of the top sheet parameter table.
 */
public interface TopParamsDao {
    /* Добавляем новый параметр */
    long  insert(TopSheetParam sheet_param);

    /**
     * Inserts every item and returns their row ids in the same order.
     */
    List<Long> insert(List<TopSheetParam> sheet_params);

    /* Удалить конкретный параметр */
    int  delete(TopSheetParam sheet_param);

    /* Обновляем конкретный параметр */
    int  update(TopSheetParam sheet_param);

    /* Удаляем все записи  */
    void  deleteAll();

    /* Выбрать все параметры и вернуть список параметров */
    List<TopSheetParam> getSheetParams();

    /* Выбрать отображаемые параметры и вернуть список параметров */
    List<TopSheetParam> getEnabledSheetParams();

    /**
     * Returns null when no row has this id.
     */
    TopSheetParam getSheetParam(long sheet_param_id);

    /* Выбрать количество параметров */
    public long  getParamsCount();

}

/*
 * Holds a list of beans plus a map from each bean's code, allowing lookup by code or by position.
 */
package com.solvenix.dogefut18.game;

import com.solvenix.dogefut18.utils.AbstractBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbstractDao<T extends AbstractBean> {

    private Map<String, T> map = new HashMap<String, T>();
    private List<T> list;

    public AbstractDao(List<T> list) {
        this.list = list;
        for (T bean : list) {
            // On a repeated code the later bean wins in the map, while both stay in the list.
            map.put(bean.code, bean);
        }
    }

    public T findByKey(String key) {
        return map.get(key);
    }

    public T findByIndex(int index) {
        return list.get(index);
    }

    public List<T> getList(){
        return list;
    }

    public int getCount(){
        return list.size();
    }
}

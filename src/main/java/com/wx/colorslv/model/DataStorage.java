/*
 * Generic contract for an in-memory collection with lookup by index, by value or by the value of a
 * named field, plus add, remove, size and clear.
 */
package com.wx.colorslv.model;

import java.util.List;

/**
 * 数据储存接口
 */
public interface DataStorage<E> {

    void add(E e);

    void add(E e, int location);

    void add(List<E> e);

    boolean contains(String field, Object value);

    boolean contains(E e);

    E get(String field, Object value);

    List<E> get();

    E get(int location);

    int size();

    boolean isEmpty();

    void remove(int location);

    void remove(E e);

    void clear();
}

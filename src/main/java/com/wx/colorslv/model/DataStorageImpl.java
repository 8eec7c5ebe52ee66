/*
 * Backs DataStorage with an ArrayList and guards every operation with a lock on the store object.
 * Single-item adds skip items that are already present by equals. Field lookups use reflection on
 * public fields, which lets subclasses such as Groups and Lights search by meshAddress.
 */
package com.wx.colorslv.model;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 存储数据的抽象类
 */
public abstract class DataStorageImpl<E> implements DataStorage<E> {

    /**
     * Backing list; subclasses can reach it directly and so bypass the lock.
     */
    protected List<E> data;

    protected DataStorageImpl() {
        this.data = new ArrayList<>();
    }

    @Override
    public void add(E e) {
        synchronized (this) {
            // The check and the add run under one lock, so two threads cannot both insert the same
            // item; Java monitors are reentrant, so calling contains inside the lock is allowed.
            if (!contains(e))
                data.add(e);
        }
    }

    @Override
    public void add(E e, int location) {
        synchronized (this) {
            // Uses the same duplicate check as add(E), and new items go to the front of the list.
            if (!contains(e))
                data.add(0, e);
        }
    }

    @Override
    public void add(List<E> e) {
        synchronized (this) {
            // Appends the whole list without the duplicate check that the single-item adds
            // perform.
            data.addAll(e);
        }
    }

    @Override
    public boolean contains(E e) {
        synchronized (this) {
            return data.contains(e);
        }
    }


    @Override
    public boolean contains(String fieldName, Object value) {

        synchronized (this) {
            // For each element, reads the public field by name through reflection, and skips any
            // element that lacks the field, whose field can't be read or is null. A primitive int
            // field comes back boxed, so contains("meshAddress", 5) matches an element whose
            // meshAddress is 5, because Integer.equals compares values.
            for (E e : data) {
                try {
                    Class<?> clazz = e.getClass();
                    Field field = clazz.getField(fieldName);
                    Object val = field.get(e);
                    if (val != null && val.equals(value)) {
                        return true;
                    }
                } catch (NoSuchFieldException
                        | IllegalAccessException
                        | IllegalArgumentException e1) {
                }
            }
        }
        return false;
    }

    @Override
    public E get(String fieldName, Object value) {
        synchronized (this) {
            // Same reflective search as contains(String, Object), but it returns the first
            // matching element, or null when none matches.
            for (E e : data) {
                try {
                    Class<?> clazz = e.getClass();
                    Field field = clazz.getField(fieldName);
                    Object val = field.get(e);
                    if (val != null && val.equals(value)) {
                        return e;
                    }
                } catch (NoSuchFieldException e1) {
                } catch (IllegalAccessException e1) {
                } catch (IllegalArgumentException e1) {
                }
            }
        }
        return null;
    }

    @Override
    public List<E> get() {
        synchronized (this) {
            // Returns the backing list itself, not a copy, so a caller's changes and iteration
            // happen outside the lock.
            return data;
        }
    }

    @Override
    public E get(int location) {
        synchronized (this) {
            // Unlike remove(int), there is no range check here, so a bad index throws
            // IndexOutOfBoundsException.
            return data.get(location);
        }
    }

    @Override
    public void remove(int location) {

        synchronized (this) {
            // An out-of-range index is ignored silently.
            if (location >= 0 && location < data.size()) {
                data.remove(location);
            }
        }

    }

    @Override
    public void remove(E e) {
        synchronized (this) {
            // Removes the first element that equals e under e's equals method.
            data.remove(e);
        }
    }

    @Override
    public int size() {
        synchronized (this) {
            return data.size();
        }
    }

    @Override
    public boolean isEmpty() {
        synchronized (this) {
            return data.isEmpty();
        }
    }

    @Override
    public void clear() {
        synchronized (this) {
            data.clear();
        }
    }
}

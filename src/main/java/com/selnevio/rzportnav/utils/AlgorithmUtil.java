/*
 * Provides generic helpers over arrays and lists: counting the elements a callback accepts, and
 * finding the first index that matches a key or a filter. The Comparators-based overloads wrap the
 * enum in the private CommonComparator and delegate to the Comparator overloads, which treat a
 * compare result of 0 as a match. Null or empty input gives -1 from each method here. A search
 * that scans everything without a match ends with the loop index equal to the size.
 */
package com.selnevio.rzportnav.utils;

import java.util.Comparator;
import java.util.List;

public class AlgorithmUtil {

    public static int INDEX_INVALID = -1;
    public static int COUNT_INVALID = -1;
    private static int COMPARE_EQUAL = 0;
    private static int COMPARE_NOT_EQUAL = -1;
    private static int COMPARE_LEFT_LESS_THAN_RIGHT = 1;
    private static int COMPARE_LEFT_GREATER_THAN_RIGHT = -1;

    /**
     * Calls the callback on each element in index order and counts the true returns; for example,
     * three elements with two accepted give 2. A callback that rejects everything gives 0, which
     * is distinct from the -1 returned for null or empty input.
     */
    public static <T> int iterate(T[] arrays, Iterator<T> iterator){
        int mItemCount;
        if(arrays == null || arrays.length == 0){
            mItemCount = COUNT_INVALID;
        }else{
            mItemCount = 0;
            for(int i = 0; i < arrays.length; i++){
                if(iterator.onIterate(arrays[i], i)){
                    mItemCount++;
                }
            }
        }
        return mItemCount;
    }

    /**
     * List version of the counting walk; it calls get(i) for each index, so its cost depends on
     * how fast the list gives random access.
     */
    public static <T> int iterate(List<T> list, Iterator<T> iterator){
        int mItemCount;
        if(list == null || list.size() == 0){
            mItemCount = COUNT_INVALID;
        }else{
            mItemCount = 0;
            for(int i = 0; i < list.size(); i++){
                if(iterator.onIterate(list.get(i), i)){
                    mItemCount++;
                }
            }
        }
        return mItemCount;
    }

    public static <T> int linearSearch(T[] arrays, T keyObject, Comparators comparatorType){
        Comparator<T> comparator = new CommonComparator<T>(comparatorType);
        return linearSearch(arrays, keyObject, comparator);
    }

    // Returns the array length when no element matches
    public static <T> int linearSearch(T[] arrays, T keyObject, Comparator<T> comparator){
        int findIndex;
        if(arrays == null || arrays.length == 0){
            findIndex = INDEX_INVALID;
        }else{
            for(findIndex = 0; findIndex < arrays.length; findIndex++){
                // Only a compare result of exactly 0 counts as a match, so when duplicates exist
                // the lowest matching index is returned.
                if(COMPARE_EQUAL == comparator.compare(arrays[findIndex], keyObject)){
                    break;
                }
            }
        }
        return findIndex;
    }

    public static <T> int linearSearch(List<T> list, T keyObject, Comparators comparatorType){
        Comparator<T> comparator = new CommonComparator<T>(comparatorType);
        return linearSearch(list, keyObject, comparator);
    }

    // Returns the list size when no element matches
    public static <T> int linearSearch(List<T> list, T keyObject, Comparator<T> comparator){
        int findIndex;
        if(list == null || list.size() == 0){
            findIndex = INDEX_INVALID;
        }else{
            for(findIndex = 0; findIndex < list.size(); findIndex++){
                if(COMPARE_EQUAL == comparator.compare(list.get(findIndex), keyObject)){
                    break;
                }
            }
        }
        return findIndex;
    }

    /**
     * Same scan as the comparator search but matches on the filter's verdict; for a list of three
     * where only index 1 is accepted the result is 1, and with none accepted it is 3.
     */
    public static <T> int linearSearch(List<T> list, Filter<T> filter){
        int findIndex;
        if(list == null || list.size() == 0){
            findIndex = INDEX_INVALID;
        }else{
            for(findIndex = 0; findIndex < list.size(); findIndex++){
                if(filter.accept(list.get(findIndex))){
                    break;
                }
            }
        }
        return findIndex;
    }

    public interface Filter<T>{
        boolean accept(T element);
    }

    public enum Comparators{
        FUNCTION_EQUALS,
        OPERATOR_EQUALS;
    }

    public interface Iterator<T>{
        boolean onIterate(T element, int index);
    }

    /**
     * Maps the enum to a match test: FUNCTION_EQUALS calls equals on the element with the key as
     * argument, and OPERATOR_EQUALS compares references. It reports only 0 or -1, so it suits
     * equality search, not sorting.
     */
    private static class CommonComparator<T> implements Comparator<T>{

        private Comparators mComparatorType;

        private CommonComparator(Comparators comparatorType){
            mComparatorType = comparatorType;
        }

        @Override
        public int compare(T lhs, T rhs){
            int compareResult = COMPARE_EQUAL;
            if(mComparatorType == Comparators.FUNCTION_EQUALS){
                if(lhs.equals(rhs)){
                    compareResult = COMPARE_EQUAL;
                }else{
                    compareResult = COMPARE_NOT_EQUAL;
                }
            }else if(mComparatorType == Comparators.OPERATOR_EQUALS){
                if(lhs == rhs){
                    compareResult = COMPARE_EQUAL;
                }else{
                    compareResult = COMPARE_NOT_EQUAL;
                }
            }
            return compareResult;
        }
    }
}

/*
 * Declares conversions in every direction among the three types D, E and V, for single objects and
 * for lists, leaving the field mapping to implementations.
 */
package cn.solvibex.aircore.core.convertor;

import java.util.List;

/**
 * 转换接口
 *
 */
public interface IConvertor<D, E, V> {
    D entity2Dto(E e);

    E dto2Entity(D d);

    D vo2Dto(V v);
    V dto2Vo(D d);
    List<E> dtoList2EntityList(List<D> d);

    List<V> dtoList2VoList(List<D> d);

    List<D> entityList2DtoList(List<E> e);

    E vo2Entity(V v);

    List<E> voList2EntityList(List<V> v);

    List<D> voList2DtoList(List<V> v);

    List<V> entityList2VoList(List<E> e);

    V entity2Vo(E e);


}

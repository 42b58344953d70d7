package cn.solvibex.aircore.core.convertor;

import java.util.List;

/**
 * 转换接口2
 *
 * @param <F> 前者
 * @param <T> 后者
 */
public interface IConvertor2<F, T> {

    /**
     * Conversions both ways between F and T, in single and list forms.
     */
    T F2T(F f);

    List<T> FList2TList(List<F> fList);

    F T2F(T t);

    List<F> TList2FList(List<T> tList);


}

/*
 * An implementer must supply both requestSuccessed overloads, which differ only by argument.
 * Failures of either request kind share requestFailed.
 */
package com.eldero.android.product.base.praise;

/**
 * PariseModel 的回调：数量统计返回实体，点赞成功无数据
 */
public interface PariseRequestCallback {

    void requestSuccessed(PariseNumEntity pariseNumEntity);

    void requestSuccessed();

    void requestFailed(String msg);
}

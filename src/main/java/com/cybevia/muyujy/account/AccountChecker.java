package com.cybevia.muyujy.account;

/**
 * 账号检查器。
 *
 * <p>用于在登录、绑定等账号操作中，对账号状态进行业务侧校验，
 * 决定是否允许继续执行对应流程。</p>
 */
public interface AccountChecker {


    /**
     * 检查是否可以进行账号合并/切换
     *
     * @param currentName 当前账号
     * @param newName     新账号
     * @return 是否继续执行保存操作
     */
    boolean canMerge(String currentName, String newName);

    /**
     * 账号变化时回调
     *
     * @param currentName 当前账号
     * @param newName     新账号
     */
    boolean canBindAccount(String currentName, String newName);

}

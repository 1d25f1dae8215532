package com.galrelor.listener;

/**
 * 账号列表里点击 "添加账号"。Single abstract method, so a lambda can implement it.
 */
public interface AddUserListener {

	public void execute();

}

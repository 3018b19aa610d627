package com.beldatia.vo;

/**
 * 类名:GetMyReceiveTaskList
 * 功能描述 我承接的参加
 */
public class GetMyReceiveTaskList{
}

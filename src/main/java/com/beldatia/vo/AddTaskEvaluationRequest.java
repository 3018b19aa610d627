package com.beldatia.vo;

/**
 * 类名:AddTaskEvaluationRequest
 * 功能描述 添加任务评论的请求实体类(与评论列表同一条记录)
 */
public class AddTaskEvaluationRequest extends GetTaskEvaluationList3Response {

}

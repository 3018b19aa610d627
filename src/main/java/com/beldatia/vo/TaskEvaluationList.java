package com.beldatia.vo;

/**
 * 类名:TaskEvaluationList
 * 功能描述 收到的、发出的评论列表实体类(与任务评论同一条记录)
 */
public class TaskEvaluationList extends GetTaskEvaluationList3Response {

}

package com.beldatia.vo;

/**
 * 类名:UserHeadImage
 * 功能描述 用户头像实体类(与照片墙头像同一条记录)
 */
public class UserHeadImage extends GetNewUserHeadImageResponse {

}

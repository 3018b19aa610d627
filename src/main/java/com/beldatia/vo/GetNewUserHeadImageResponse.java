/*
 * One photo-wall image: id, owner id, image URL and sort value, all Strings. userid has a setter
 * but no getter, so it can be stored here but not read back through this class.
 */
package com.beldatia.vo;

/**
 * 类名:GetNewUserHeadImageResponse
 * 功能描述 用户头像(照片墙)实体类
 */
public class GetNewUserHeadImageResponse {

	private String id;
	private String userid;
	private String imageUrl;
	private String sort;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
}

/*
 * Single entry point that renders one user's resume into a file at outPath.
 */
package com.priralio.docx;

import com.priralio.entity.UserEntity;

public interface IResumeCreator {

	public void create(UserEntity user, String outPath) throws Exception;

}

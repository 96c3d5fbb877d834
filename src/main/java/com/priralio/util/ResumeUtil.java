package com.priralio.util;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.priralio.db.DatabaseHelper;
import com.priralio.docx.ResumeCreatorFactory;
import com.priralio.entity.Resume;
import com.priralio.entity.UserEntity;
import com.priralio.model.ResumeInstance;

public class ResumeUtil {

	public interface ExportResumeListener {
		void onSuccess(String path);

		void onFail(String error);
	}

	/**
	 * Stores a new draft resume with a new user; both become the current ones of ResumeInstance.
	 */
	public static void newResume(Context context) {
		try {
			ResumeInstance.newInstance(context).newResume(Resume.Language.CHINESE);
			ResumeInstance.getInstance().newUserEntity();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the resume as a docx file at outPath from the named template, on the calling
	 * thread. The listener may be null.
	 */
	public static void exportResume(Context context, DatabaseHelper dbHelper, Resume resume,
			String tempName, String outPath, ExportResumeListener listener) {
		try {
			Dao<UserEntity, Long> dao = dbHelper.getDao(UserEntity.class);
			UserEntity user = dao.queryForId(resume.getUser().getId());
			ResumeCreatorFactory.getResumeCreator(context, tempName).create(user, outPath);
			if (listener != null) {
				listener.onSuccess(outPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onFail("导出简历失败");
			}
		}
	}
}

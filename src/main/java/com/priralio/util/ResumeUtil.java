package com.priralio.util;

import android.content.Context;
import android.net.Uri;

import com.j256.ormlite.dao.Dao;
import com.priralio.db.DatabaseHelper;
import com.priralio.docx.ResumeCreatorFactory;
import com.priralio.entity.Resume;
import com.priralio.entity.UserEntity;
import com.priralio.model.ResumeInstance;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ResumeUtil {

	public interface ExportResumeListener {
		void onSuccess(String path);

		void onFail(String error);
	}

	/**
	 * Copies the image that a picker handed back into the photo file.
	 */
	public static void copyImage(Context context, Uri image, File to) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(image);
		OutputStream out = new FileOutputStream(to);
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		out.close();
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

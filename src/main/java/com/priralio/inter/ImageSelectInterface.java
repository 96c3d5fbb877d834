/*
 * Album and camera image picks both report a path through IOnSelected.
 */
package com.priralio.inter;

public interface ImageSelectInterface {
	interface IOnSelected{
		void onSelect(String path);
	}
	void imgFromAlbum(IOnSelected os);
	void imgFromTaking(IOnSelected os);
}

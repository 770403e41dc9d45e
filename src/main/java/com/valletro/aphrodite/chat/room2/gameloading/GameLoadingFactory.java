/*
 * Chooses the GameLoading a room uses from its play type: ROOM_TYPE_8MIC gets MicRoomLoading, and
 * every other type, through the default branch, gets NormalRoomLoading.
 */
package com.valletro.aphrodite.chat.room2.gameloading;

import com.aphrodite.model.pb.Constant;
import com.xiaomi.gamecenter.sdk.GameLoading;

/**
 * 游戏loading构建
 */
public class GameLoadingFactory {
	public GameLoading roomLoading;

	public GameLoadingFactory(Constant.RoomPlayType roomType) {
		switch (roomType) {
			case ROOM_TYPE_8MIC:
				roomLoading = new MicRoomLoading();
				break;
			default:
				roomLoading = new NormalRoomLoading();
				break;
		}
	}
}

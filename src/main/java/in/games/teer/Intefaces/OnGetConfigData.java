/*
 * Callback that receives the server settings once Common.getConfigData has parsed them.
 */
package in.games.teer.Intefaces;

import in.games.teer.Model.ConfigModel;

public interface OnGetConfigData {
    void onGetConfigData(ConfigModel configModel);
}

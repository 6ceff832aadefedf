/*
 * Response variables for the board index: convertToBoardList runs the response through
 * BaseVo.convertJsonToBaseVO. Its converter lets Gson map the JSON key data onto an IndexData
 * holding boards and ads, and logs the raw JSON and the result at verbose level.
 */
package com.galvedex.haokan.vo;

import android.content.Context;
import android.util.Log;

import com.galvedex.haokan.httpclient.JsonToVariables;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class BoardVariable extends BaseVariable {

    private static final long serialVersionUID = 1L;
    /**
     * The JSON key data fills this field; before parsing it is an empty IndexData whose lists are
     * null.
     */
    @SerializedName("data")
    private IndexData obj = new IndexData();

    public IndexData getObj() {
        return obj;
    }

    public void setObj(IndexData obj) {
        this.obj = obj;
    }

    public static BaseVo<BaseVariable> convertToBoardList(Context context, JSONObject response, BaseVo<BaseVariable> boardList) {
        return BaseVo.convertJsonToBaseVO(context, response, boardList, new JsonToVariables<BaseVariable>() {

            @Override
            public BaseVariable convert(BaseVariable obj, JSONObject variablesJson) {
                Gson g = new Gson();
                Log.v("debug","parse "+variablesJson.toString());
                BoardVariable result = g.fromJson(variablesJson.toString(),BoardVariable.class);
                Log.v("debug","parse result " + result.getObj() + " " + result.getMsg());
                return result;
            }

            @Override
            public BaseVariable getVariableInstance() {
                return new BoardVariable();
            }

        });
    }

    @Override
    public String toString() {
        // Reports the board count, 0 for a null list, and the string form of the ad list.
        return "data size boards size " + (obj.getBoards() == null ? 0 : obj.getBoards().size()) + " " + obj.getAd();
    }
}

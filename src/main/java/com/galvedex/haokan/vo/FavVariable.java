/*
 * Response variables for a favourites list: convertToFavList passes the response through
 * BaseVo.convertJsonToBaseVO, whose converter lets Gson map the JSON key data onto the items list;
 * a failed parse leaves an empty FavVariable.
 */
package com.galvedex.haokan.vo;

import android.content.Context;

import com.galvedex.haokan.httpclient.JsonToVariables;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONObject;

public class FavVariable extends BaseVariable {
    private static final long serialVersionUID = 1L;

    public List<FavItem> getItems() {
        return items;
    }

    public void setItems(List<FavItem> items) {
        this.items = items;
    }

    /**
     * Has no default, so items stays null when data is absent.
     */
    @SerializedName("data")
    private List<FavItem> items;

    public static BaseVo<BaseVariable> convertToFavList(Context context, JSONObject response, BaseVo<BaseVariable> favList) {
        return BaseVo.convertJsonToBaseVO(context, response, favList, new JsonToVariables<BaseVariable>() {

            @Override
            public BaseVariable convert(BaseVariable obj, JSONObject variablesJson) {
                FavVariable result;
                Gson g = new Gson();
                // Gson reads the full response again, so the inherited BaseVariable fields are
                // filled on this new object too.
                result = g.fromJson(variablesJson.toString(), FavVariable.class);
                return result;
            }

            @Override
            public BaseVariable getVariableInstance() {
                return new FavVariable();
            }

        });
    }
}

/*
 * Wraps one decoded server response. convertJsonToBaseVO first parses the JSON into a plain
 * BaseVariable, then hands the response to a JsonToVariables converter that builds the typed
 * subclass for that endpoint. The static converters in the variable classes all go through it.
 */
package com.galvedex.haokan.vo;

import android.content.Context;
import android.util.Log;

import com.galvedex.haokan.httpclient.JsonToVariables;
import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class BaseVo<T extends BaseVariable> implements Serializable{
    /**
     * While true, every response is logged in full at debug level.
     */
    private static final boolean DEBUG = true;
    private static final String TAG = "BaseVo";
    private static final long serialVersionUID = 1L;

    public T getVariables() {
        return variables;
    }

    public void setVariables(T variables) {
        this.variables = variables;
    }

    protected T variables;

    public static BaseVo<BaseVariable> convertJsonToBaseVO(Context context, JSONObject response, BaseVo<BaseVariable> base, JsonToVariables<BaseVariable> implementsVO) {
        if(DEBUG) Log.d(TAG, "decode json:" + response);
        if (base == null)
            base = new BaseVo<BaseVariable>();
        // A base passed in with variables already set keeps them unless a response is parsed.
        if (base.getVariables() == null)
            base.setVariables(implementsVO.getVariableInstance());
        if (response != null) {
            Gson g = new Gson();
            //Message
            base.setVariables(g.fromJson(response.toString(),BaseVariable.class));
            if (implementsVO != null) {
                try {
                    // If conversion throws, the variables become an empty instance from the
                    // converter, so callers get a typed object instead of an exception.
                    base.setVariables(implementsVO.convert(base.getVariables(), response));
                } catch (Exception e) {
                    base.setVariables(implementsVO.getVariableInstance());
                }//complete decode all variables
            }

        }
        return base;
    }

    /**
     * Decodes only the shared BaseVariable fields, because this converter returns the generic
     * parse unchanged.
     */
    public static BaseVo<BaseVariable> convert(Context context, JSONObject response, BaseVo<BaseVariable> base) {
        return BaseVo.convertJsonToBaseVO(context, response, base, new JsonToVariables<BaseVariable>() {
            public BaseVariable convert(BaseVariable obj, JSONObject variablesJson) {
                return obj;
            }

            public BaseVariable getVariableInstance() {
                return new BaseVariable();
            }

        });
    }
}

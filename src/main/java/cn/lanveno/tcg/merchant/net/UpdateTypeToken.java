/*
 * Subclass that keeps BaseBean<UpdateInfo> as a runtime type for Gson despite erasure.
 */
package cn.lanveno.tcg.merchant.net;

import cn.lanveno.tcg.merchant.bean.BaseBean;
import cn.lanveno.tcg.merchant.bean.UpdateInfo;

import com.google.gson.reflect.TypeToken;

class UpdateTypeToken extends TypeToken<BaseBean<UpdateInfo>> {
}

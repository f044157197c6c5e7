/*
 * Generic reply envelope that JSON is parsed into: an int result code, a data payload of type T
 * and two remark strings. The shown callbacks treat result 0 as success and read data only then.
 */
package cn.lanveno.tcg.merchant.bean;

public class BaseBean<T> {

    private T data;
    private String e_remark;
    private String remark;
    private int result;

    public T getData() {
        return data;
    }

    public String getE_remark() {
        // A missing remark becomes "" and is stored, so this and later calls return "" instead of
        // null.
        if (e_remark == null) {
            e_remark = "";
        }
        return e_remark;
    }

    public String getRemark() {
        if (remark == null) {
            remark = "";
        }
        return remark;
    }

    public int getResult() {
        return result;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setE_remark(String e_remark) {
        this.e_remark = e_remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setResult(int result) {
        this.result = result;
    }
}

/*
 * Describes one step of an order's progress, namely a phase name, a pass flag and a state text,
 * and maps those strings to display resources. The phase name 方案, 设计, 打样 or 大货 selects a step
 * icon, a phase icon that differs between ongoing and completed, and an English label. The state
 * text selects one of three status icons. Matching is by exact string in switch statements, so any
 * other text falls through to a default, and switching on a null step or state throws
 * NullPointerException.
 */
package com.hzy.dingyoupin.bean;

import com.hzy.dingyoupin.R;

public class OrderStepBean {
    /**
     * step : 方案
     * ispass : 1
     * state : 方案确认
     */

    public String step; //步骤名
    /**
     * Read as a flag; the sample values are 0 and 1, but no method here reads it.
     */
    public int ispass; //是否完成
    public String state; //状态

    /**
     * 获得步骤图片
     *
     * @return
     */
    public int getStepPic() {
        // 0 is returned for any phase not listed, such as 历史订单, the last step in
        // OnGoingOrderBean2's sample.
        int ret = 0;
        switch (step) {
            case "方案":
                ret = R.mipmap.icon_step_plan;
                break;
            case "设计":
                ret = R.mipmap.icon_step_design;
                break;
            case "打样":
                ret = R.mipmap.icon_step_pattern;
                break;
            case "大货":
                ret = R.mipmap.icon_step_mass;
                break;
        }
        return ret;
    }

    /**
     * 获得阶段图片，区分进行中和已完成
     *
     * @return
     */
    public int getStepPic(boolean isOngoing) {
        // isOngoing picks between the two icons of the same phase, e.g. 设计 with true gives
        // icon_phase_design_ongoing; an unlisted phase gives 0 whatever the flag.
        int ret = 0;

        switch (step) {
            case "方案":
                ret = isOngoing ? R.mipmap.icon_phase_plan_ongoing : R.mipmap.icon_phase_plan_complete;
                break;
            case "设计":
                ret = isOngoing ? R.mipmap.icon_phase_design_ongoing : R.mipmap.icon_phase_design_complete;
                break;
            case "打样":
                ret = isOngoing ? R.mipmap.icon_phase_pattern_ongoing : R.mipmap.icon_phase_pattern_complete;
                break;
            case "大货":
                ret = isOngoing ? R.mipmap.icon_phase_mass_ongoing : R.mipmap.icon_phase_mass_complete;
                break;
        }
        return ret;
    }

    /**
     * 获得步骤英文名
     *
     * @return
     */
    public String getStepEnglishName() {
        // An unlisted phase gives an empty string, so a 历史订单 step has no English label.
        String ret = "";
        switch (step) {
            case "方案":
                ret = "Programme";
                break;
            case "设计":
                ret = "Design";
                break;
            case "打样":
                ret = "Proofing";
                break;
            case "大货":
                ret = "Deliver goods";
                break;
        }
        return ret;
    }

    /**
     * 获得状态图片
     * 等待方案 	waitng_cm_reponse
     * 待确认方案 	waiting_confirm
     * 方案确认	step_complete
     * 正在设计 	waitng_cm_reponse
     * 设计审核 	waiting_confirm
     * 设计确认	step_complete
     * 打样清单待上传 waitng_cm_reponse
     * 清单待确认 waiting_confirm
     * 清单已确认 waiting_confirm
     * 待付款 waiting_confirm
     * 样品制作中 waitng_cm_reponse
     * 样品审核中 waiting_confirm
     * 样品确认 step_complete
     * 大货清单待上传 waitng_cm_reponse
     * 大货制作中 waitng_cm_reponse
     * 大货验收 waiting_confirm
     * 大货已确认 step_complete
     * 其他 -1
     *
     * @return
     */
    public int getStatePic() {
        // -1 is the no-image result here, unlike the 0 returned by the step icon methods, so
        // callers must test each method's own sentinel.
        int ret = -1;
        // Each listed state maps to one of three icons: waiting for a response (e.g. 正在设计),
        // waiting for confirmation (e.g. 待付款) or step complete (e.g. 样品确认). 历史订单 is not listed and
        // returns -1.
        switch (state) {
            case "等待方案":
                ret = R.mipmap.icon_waitng_cm_reponse;
                break;
            case "待确认方案":
                ret = R.mipmap.icon_waiting_confirm;
                break;
            case "方案确认":
                ret = R.mipmap.icon_step_complete;
                break;
            case "正在设计":
                ret = R.mipmap.icon_waitng_cm_reponse;
                break;
            case "设计审核":
                ret = R.mipmap.icon_waiting_confirm;
                break;
            case "设计确认":
                ret = R.mipmap.icon_step_complete;
                break;
            case "打样清单待上传":
                ret = R.mipmap.icon_waitng_cm_reponse;
                break;
            case "清单待确认":
                ret = R.mipmap.icon_waiting_confirm;
                break;
            case "清单已确认":
                ret = R.mipmap.icon_waiting_confirm;
                break;
            case "待付款":
                ret = R.mipmap.icon_waiting_confirm;
                break;
            case "样品制作中":
                ret = R.mipmap.icon_waitng_cm_reponse;
                break;
            case "样品审核中":
                ret = R.mipmap.icon_waiting_confirm;
                break;
            case "样品确认":
                ret = R.mipmap.icon_step_complete;
                break;
            case "大货清单待上传":
                ret = R.mipmap.icon_waitng_cm_reponse;
                break;
            case "大货制作中":
                ret = R.mipmap.icon_waitng_cm_reponse;
                break;
            case "大货验收":
                ret = R.mipmap.icon_waiting_confirm;
                break;
            case "大货已确认":
                ret = R.mipmap.icon_step_complete;

                break;
        }

        return ret;
    }

    /**
     * 获得状态图片，结果与 isOngoing 无关
     *
     * @param isOngoing
     * @return
     */
    public int getStatePic(boolean isOngoing) {
        // This starting value is always replaced: each listed state overwrites it and default sets
        // -1, so the outcome for every state equals that of getStatePic().
        int ret = R.mipmap.icon_waitng_cm_reponse;
        switch (state) {
            case "等待方案":
                ret = R.mipmap.icon_waitng_cm_reponse;
                break;
            case "待确认方案":
                ret = R.mipmap.icon_waiting_confirm;
                break;
            case "方案确认":
                ret = R.mipmap.icon_step_complete;
                break;
            case "正在设计":
                ret = R.mipmap.icon_waitng_cm_reponse;
                break;
            case "设计审核":
                ret = R.mipmap.icon_waiting_confirm;
                break;
            case "设计确认":
                ret = R.mipmap.icon_step_complete;
                break;
            case "打样清单待上传":
                ret = R.mipmap.icon_waitng_cm_reponse;
                break;
            case "清单待确认":
                ret = R.mipmap.icon_waiting_confirm;
                break;
            case "清单已确认":
                ret = R.mipmap.icon_waiting_confirm;
                break;
            case "待付款":
                ret = R.mipmap.icon_waiting_confirm;
                break;
            case "样品制作中":
                ret = R.mipmap.icon_waitng_cm_reponse;
                break;
            case "样品审核中":
                ret = R.mipmap.icon_waiting_confirm;
                break;
            case "样品确认":
                ret = R.mipmap.icon_step_complete;
                break;
            case "大货清单待上传":
                ret = R.mipmap.icon_waitng_cm_reponse;
                break;
            case "大货制作中":
                ret = R.mipmap.icon_waitng_cm_reponse;
                break;
            case "大货验收":
                ret = R.mipmap.icon_waiting_confirm;
                break;
            case "大货已确认":
                ret = R.mipmap.icon_step_complete;
                break;
            // Unmatched states, e.g. 历史订单, end at -1.
            default:
                ret = -1;
                break;
        }

        return ret;
    }
}

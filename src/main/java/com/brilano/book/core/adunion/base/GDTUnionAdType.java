/*
 * Describes the ad formats for this network. Each constant carries a type grouping the format
 * (banner 1, splash 3, template 4, self-rendered 5, rewarded video 7), a subType choosing the
 * layout within it, a position id and a display name. Unlike the codeId-based enums, the id here
 * is called posId and no validity check is defined.
 */
package com.brilano.book.core.adunion.base;

/**
 * GDT广告类型
 */
public enum GDTUnionAdType {

    Banner_PicTxt(1, 3, "", "Banner广告_图文描述"), //横幅广告-图文描述

    Splash_Full(3, 2, "2060568661376982", "开屏广告_全屏"), //开屏广告-全屏

    NativeExpress_TopPicTxt(4, 1, "", "原生模板广告_上图下文"), //原生模板广告-上图下文
    NativeExpress_BottomPicTxt(4, 2, "", "原生模板广告_下图上文"), //原生模板广告-下图上文
    NativeExpress_LeftPicTxt(4, 3, "", "原生模板广告_左图右文"), //原生模板广告-左图右文
    NativeExpress_RightPicTxt(4, 4, "", "原生模板广告_右图左文"), //原生模板广告-右图左文
    NativeExpress_DoublePicTxt(4, 5, "", "原生模板广告_双图文"), //原生模板广告-双图文
    NativeExpress_PurePicVert(4, 6, "", "原生模板广告_纯图竖屏"), //原生模板广告-纯图竖屏
    NativeExpress_PurePicHori(4, 7, "", "原生模板广告_纯图横屏"), //原生模板广告-纯图横屏

    /**
     * The three self-rendered layouts share one posId, so only subType 1 to 3 tells them apart.
     */
    NativeRender_LeftPicText(5, 1, "8050961611887699", "原生自渲染(图文_多主图_左图右文)"), //原生自渲染(图文_多主图_左图右文)
    NativeRender_RightPicText(5, 2, "8050961611887699", "原生自渲染(图文_多主图_右图左文)"), //原生自渲染(图文_多主图_右图左文)
    NativeRender_BottomPicText(5, 3, "8050961611887699", "原生自渲染(图文_多主图_上文下图)"), //原生自渲染(图文_多主图_上文下图)

    RewardVideo_Vertical(7, 1, "2050060587628863", "激励视频广告_竖屏"); //激励视频广告_竖屏

    int type;
    int subType;
    String posId;
    String name;

    GDTUnionAdType(int type, int subType, String posId, String name) {
        this.type = type;
        this.subType = subType;
        this.posId = posId;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    public String getPosId() {
        return posId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // posId is omitted from the text form.
        return "GDTUnionAdType{" +
                "type=" + type +
                ", subType=" + subType +
                ", name='" + name + '\'' +
                '}';
    }
}

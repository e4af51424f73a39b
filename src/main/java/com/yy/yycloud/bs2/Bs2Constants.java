package com.yy.yycloud.bs2;

public final class Bs2Constants {
}

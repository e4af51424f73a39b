/*
 * Holds two lookup tables for the jump layer: one from a command name to the ICommand class that
 * handles it, and one from a short key to a route path. Keys are case-sensitive literals.
 */
@file:JvmName("CommandRegistry")

package com.brilano.book.core.jump

import com.brilano.book.core.jump.command.AggregateCommand
import com.brilano.book.core.jump.command.BookIntroCommand
import com.brilano.book.core.jump.command.BookRackCommand
import com.brilano.book.core.jump.command.BookStoreCommand
import com.brilano.book.core.jump.command.ClassifyCommand
import com.brilano.book.core.jump.command.ImPersonalChatCommand
import com.brilano.book.core.jump.command.SysNotificationCommand
import com.brilano.book.core.jump.command.ThirdTypeListCommand
import com.brilano.book.core.jump.command.ToH5Command
import com.brilano.book.core.jump.command.ToPageCommand

/**
 * Lookup is by exact key, so "sysnotification" finds nothing and get returns null; the
 * SysNotification key matches that command's getName.
 */
val commandClasses: Map<String, Class<out ICommand>> = mapOf(
        "SysNotification" to SysNotificationCommand::class.java,
        "thirdTypeList" to ThirdTypeListCommand::class.java,
        "bookintro" to BookIntroCommand::class.java,
        "toPage" to ToPageCommand::class.java,
        "classify" to ClassifyCommand::class.java,
        "bookrack" to BookRackCommand::class.java,
        "aggregate" to AggregateCommand::class.java,
        "toh5" to ToH5Command::class.java,
        "bookstore" to BookStoreCommand::class.java,
        "ImPersonalChat" to ImPersonalChatCommand::class.java
)

/**
 * Only these two keys resolve; any other key gives null from get.
 */
val routePaths: Map<String, String> = mapOf(
        "rank" to "/BookStore/Rank",
        "taste" to "/AppPersonal/My_Read_Style"
)

/*
 * Gives each voice role an integer id, grouped in hundreds by voice kind, and looks roles up by
 * id.
 */
package com.brilano.book.readerengine.tts

enum class Role(val roleId: Int) {
    VoiceOver(0),
    Gent(100),
    LeadingGent(101),
    SecondGent(102),
    ThirdGent(103),
    Lady(200),
    LeadingLady(201),
    SecondLady(202),
    ThirdLady(203),
    LittleBoy(300),
    LittleGirl(400);

    companion object {
        @JvmStatic
        fun getRoleById(id: Int): Role? {
            // Scans every constant in order and returns null for an id that no role has, such as
            // 104.
            return Role.values().firstOrNull { it.roleId == id }
        }
    }
}

/*
 * Carries a status string with up to two payloads of one type T; each constructor fills the
 * leading fields in order and leaves the rest null.
 */
package com.company.xiaojiuwo.ui.common.entity

class LocalEvent<T> {
    var status_type: String? = null
    var data: T? = null
    var data2: T? = null


    constructor()

    constructor(status_type: String?) {
        this.status_type = status_type
    }

    constructor(status_type: String?, data: T?) {
        this.status_type = status_type
        this.data = data
    }

    constructor(status_type: String?, data: T?, data2: T?) {
        this.status_type = status_type
        this.data = data
        this.data2 = data2
    }

    companion object {
        /**
         * Ready-made values for status_type.
         */
        const val unpush_event = "un_push_event"

        const val push_event = "push_event"

    }

}

package com.cy.common.base.taskflow

/**
 * What one fetcher of a flow delivered: its result, or null with the error it failed with.
 */
class TaskResult<T>(val result: T?, val error: com.cy.common.base.constant.Error? = null) {
    override fun toString(): String = "TaskResult(result=$result, error=$error)"
}

package com.zoho.creator.framework.model.workflow

/**
 * An action the server asks the client to perform after a workflow or record action.
 */
interface Task

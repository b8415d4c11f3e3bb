package com.zennora.tool.core

class ActionEvent(val action: String)

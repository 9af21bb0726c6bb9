package com.example.voiceledger

-- A game's main.lua: requires each plug-in and calls its functions with sample input, printing
-- what comes back and what each callback or listener receives.

-- Prints a value, a table as its sorted fields.
local function show(label, value)
  if type(value) == "table" then
    local fields = {}
    for k, v in pairs(value) do
      fields[#fields + 1] = tostring(k) .. "=" .. tostring(v)
    end
    table.sort(fields)
    value = "{" .. table.concat(fields, ", ") .. "}"
  end
  print(label, tostring(value))
end

-- admob
local admob = require "plugin.admob"
admob.init(function(event) show("admob init listener:", event) end)
show("admob.bannerHeight():", admob.bannerHeight())
admob.showBanner("banner-unit", true, function(provider) show("admob banner failed:", provider) end, "top")
admob.pause()
admob.resume()
admob.hideBanner()
admob.showBanner("", true, function(provider) show("admob banner failed (empty id):", provider) end)
admob.initFullscreen(true, function(event)
  show("admob fullscreen listener:", event)
  if event.type == "loaded" then
    admob.showFullscreen(event.placement)
  end
end)
admob.loadFullscreen("fullscreen-unit", true)

-- adfalcon
local adfalcon = require "plugin.adfalcon"
adfalcon.showBanner("site-id", true, function(provider) show("adfalcon banner failed:", provider) end, "bottom")
adfalcon.hideBanner()
adfalcon.showBanner("", true, function(provider) show("adfalcon banner failed (empty id):", provider) end)

-- crashlytics
local crashlytics = require "plugin.crashlytics"
crashlytics.configure()
crashlytics.clslog("level 1 started")
show("pcall(crashlytics.crash):", select(2, pcall(crashlytics.crash)))

-- fyber: show() opens the offer wall; refreshCoins calls back only when coins were earned.
local fyber = require "plugin.fyber"
fyber.configure("fyber-app", "security-token")
fyber.show()
fyber.refreshCoins(function(coins) show("fyber coins:", coins) end)

-- maddict: a second load while one is pending fails.
local maddict = require "plugin.maddict"
maddict.showBanner("publisher", "banner-site", false, function(provider) show("maddict banner failed:", provider) end, 30, "bottom", false)
maddict.pause()
maddict.resume()
maddict.hideBanner()
maddict.initFullscreen("publisher", function(event)
  show("maddict fullscreen listener:", event)
  if event.type == "loaded" then
    maddict.showFullscreen(event.placement)
  end
end, true)
maddict.loadFullscreen("fullscreen-site")
maddict.loadFullscreen("other-site")

-- parse: the config comes from the Parse server started by parse-server/start.
local parse = require "plugin.parse"
parse.configure("lua-plugins", "lua-plugins-client")
parse.fetch()
parse.sendObject("Score", {name = "example", points = 3})

-- systemshare
local systemshare = require "plugin.systemshare"
show("systemshare.isServiceInstalled('whatsapp'):", systemshare.isServiceInstalled("whatsapp"))
systemshare.share("whatsapp", "Play with me", "src/main/resources/com/briletix/adfalcon/android/sdk/images/back_icon_normal_m.png")
systemshare.systemSharePanel("Play with me", "A new game", "Send to your friends")
systemshare.openApp("https://instagram.com/example")
show("systemshare.getUpTime():", systemshare.getUpTime())

-- unityads: the videos are fetched after start.
local unityads = require "plugin.unityads"
unityads.start("game-id", function(event) show("unityads listener:", event) end, true)
show("unityads.isAvailable() before the fetch:", unityads.isAvailable())
unityads.pause()
unityads.resume()

-- A second later the fetches are back.
timer.performWithDelay(1000, function()
  show("parse.getString('greeting', 'none'):", parse.getString("greeting", "none"))
  show("parse.getBoolean('music', false):", parse.getBoolean("music", false))
  show("parse.getNumber('level', 0):", parse.getNumber("level", 0))
  show("parse.getStringArray('levels'):", parse.getStringArray("levels"))
  show("parse.getString('missing', 'default'):", parse.getString("missing", "default"))
  show("unityads.isAvailable():", unityads.isAvailable())
  unityads.show()
end)

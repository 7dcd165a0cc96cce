import QtQuick 2.15
import MyModule 1.0
import "components" as Comps
import "util.js" as Util

Rectangle {
    id: root
    width: 200
    property int counter: 0
    property Item target
    property string t: label.text
    property Item other: btn.anchorItem
    enum Mode { Idle, Busy }
    component Badge: Text { }
    Text {
        id: label
        text: "hi"
        horizontalAlignment: Text.AlignHCenter
    }
    visible: width > counter
    Comps.Fancy { level: Util.version }
    MyButton { }
    StyledButton { }
}

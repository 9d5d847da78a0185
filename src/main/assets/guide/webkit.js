// 应用取得位置后调用
function setAppLoction(platform, lng, lat, city, address) {
    document.getElementById("location").innerText = city + " " + address + " (" + lng + "," + lat + ")";
}
// 应用无法定位时调用，改用浏览器定位
function getCurrentPosition() {
    if (navigator.geolocation) {
        navigator.geolocation.getCurrentPosition(function (p) {
            setAppLoction("web", p.coords.longitude, p.coords.latitude, "", "");
        });
    }
}
// 会员信息由应用写入 localStorage.member 后调用
function getdata() {
    document.getElementById("member").innerText = localStorage.getItem("member") || "";
}
